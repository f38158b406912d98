package com.dddfg.vvfgc

/** Posted on the EventBus when the user has logged in. */
class LoginEvent(val type: String)
