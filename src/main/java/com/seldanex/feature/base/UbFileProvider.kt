/*
 * Subclasses AndroidX FileProvider without adding members, so it keeps all of the inherited
 * behaviour.
 */
package com.seldanex.feature.base

import androidx.core.content.FileProvider

class UbFileProvider : FileProvider()
