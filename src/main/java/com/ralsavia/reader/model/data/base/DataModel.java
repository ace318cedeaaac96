package com.ralsavia.reader.model.data.base;

/**
 * The data part of the model, provided by AppModule.
 */
public class DataModel {
}
