/*
 * Subclasses androidx FileProvider without changes, giving the app its own provider class.
 */
package com.ixnevex.fc.base.provider

import androidx.core.content.FileProvider

class FcFileProvider : FileProvider() {
}
