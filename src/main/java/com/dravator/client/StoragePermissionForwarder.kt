/*
 * Passes the permission map unchanged to the storage permission callback.
 */
package com.dravator.client

class StoragePermissionForwarder(private val listener: StoragePermissionCallback) : (Map<String, Boolean>) -> Unit {
    override fun invoke(granted: Map<String, Boolean>) = listener(granted)
}
