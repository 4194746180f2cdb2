package com.selvemex.idk.internal

/** The attachment screens name the crop of a picture (width share cut off, aspect ratio) CropSettings. */
internal typealias CropSettings = CropCoordinates
