/*
 * Bundles a token with a user's id, username and nombreVisible in one value.
 */
package com.altelio.app.core.data

/**
 * As a data class, equality, hashCode and copy() cover all four fields.
 */
data class Session(
    val token: String,
    val userId: Int,
    val username: String,
    val nombreVisible: String
)
