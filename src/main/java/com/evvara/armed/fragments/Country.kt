package com.evvara.armed.fragments

/**
 * A country entry for the country drop-downs: its ISO 3166 code and its display name.
 */
class Country(val isoCode: String, val name: String) {
    // The code shown and sent for the country is its ISO code.
    val code: String
        get() = isoCode
}
