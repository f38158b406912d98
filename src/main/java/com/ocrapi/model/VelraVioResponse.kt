/*
 * Gson model of the vehicle-certificate OCR answer, with every field a plain string named after
 * its JSON key.
 */
package com.ocrapi.model

import java.io.Serializable

/** Baidu's vehicle-certificate (合格证) OCR: the certificate's fields in [words_result]. */
class VelraVioResponse(val words_result: WordsResult?) : Serializable

/**
 * All fields are nullable: Gson sets only the keys present and leaves the rest null. Renaming one,
 * such as CGSSeal, breaks its match with the JSON key.
 */
class WordsResult(
    val certificationNo: String?,
    val manufacturer: String?,
    val certificateDate: String?,
    val carBrand: String?,
    val carName: String?,
    val carModel: String?,
    val vinNo: String?,
    val carColor: String?,
    val engineType: String?,
    val engineNo: String?,
    val fuelType: String?,
    val displacement: String?,
    val emissionStandard: String?,
    val power: String?,
    val tyreNum: String?,
    val wheelbase: String?,
    val axleNum: String?,
    val steeringType: String?,
    val totalWeight: String?,
    val saddleMass: String?,
    val limitPassenger: String?,
    val speedLimit: String?,
    val manufactureDate: String?,
    val chassisModel: String?,
    val chassisID: String?,
    val seatingCapacity: String?,
    val qualifySeal: String?,
    val CGSSeal: String?
) : Serializable
