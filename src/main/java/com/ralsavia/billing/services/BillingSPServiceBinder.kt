/*
 * Gives Kotlin callers a second name for the BillingBinder class.
 */
package com.ralsavia.billing.services

typealias BillingSPServiceBinder = BillingBinder
