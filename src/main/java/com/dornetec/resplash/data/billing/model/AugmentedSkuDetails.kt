/*
 * Wraps the sku id that DonationViewModel hands to the billing flow.
 */
package com.dornetec.resplash.data.billing.model

data class AugmentedSkuDetails(val sku: String)
