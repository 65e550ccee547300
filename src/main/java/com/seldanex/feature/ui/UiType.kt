package com.seldanex.feature.ui

/**
 * How the module shows its screens.
 */
enum class UiType { Web }
