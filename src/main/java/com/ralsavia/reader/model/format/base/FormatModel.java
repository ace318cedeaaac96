package com.ralsavia.reader.model.format.base;

/**
 * The format part of the model, provided by AppModule.
 */
public class FormatModel {
}
