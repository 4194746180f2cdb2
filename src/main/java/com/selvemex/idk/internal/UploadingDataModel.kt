/*
 * Wraps one SharedUploadDataModel, and being a data class gives it value equality.
 */
package com.selvemex.idk.internal

data class UploadingDataModel(
    val sharedUploadDataModel: SharedUploadDataModel,
)
