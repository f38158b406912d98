package com.shared.model

/** What the backend answers to a login or a token request. */
data class LoginData(val token: String?)
