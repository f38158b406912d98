/*
 * Holds the fields of one feedback submission; every text field starts null and feedbackType
 * starts at 0.
 */
package com.data.bean

/** The feedback the user sends from FeedbackActivity. */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}
