package com.ocrapi.model

import java.io.Serializable

/** Baidu's stretched-image restore; its only observer (StretchResultObserver) reads no field of it. */
class StretchResult : Serializable
