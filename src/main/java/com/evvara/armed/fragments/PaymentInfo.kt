/*
 * Holds a visit's payment and status values in one mutable data class; every field has a default,
 * so an empty instance can be built and then filled in field by field.
 */
package com.evvara.armed.fragments

/**
 * Every property except allCovers is var, and allCovers' map stays mutable, so equals and hashCode
 * change as fields are set.
 */
data class PaymentInfo(var havePendingPayment: Boolean = false,
                       var paymentServiceIds: MutableList<String> = mutableListOf(),
                       var showPayButton: Boolean = false,
                       var canCheckIn: Boolean = false,
                       var canCancelVisit: Boolean  = false,
                       var checkedIn: Boolean = false,
                       var paymentSum: Int = 0,
                       var servicesText: String = "",
                       var serviceIds: String = "",
                       var serviceCovers: String = "",
                       var payedSum: Int = 0,
                       var freezPayedSum: Int = 0,
                       var haveDeniedPayment: Boolean = false,
                       val allCovers: HashMap<String, Int> = hashMapOf(),
)
