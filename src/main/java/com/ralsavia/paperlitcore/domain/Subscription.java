package com.ralsavia.paperlitcore.domain;

/**
 * A subscription offer of the publication.
 */
public class Subscription {
}
