package com.ralsavia.reader.dependency.api;

/**
 * The reader activities' dependency holder that the app module provides; it carries nothing yet.
 */
public class ReaderDependency {
}
