package com.ralsavia.billing.purchase;

import java.util.UUID;

/**
 * Makes the id that a purchase sends as its developer payload.
 */
class MessageIdGenerator {

    String generate() {
        return UUID.randomUUID().toString();
    }
}
