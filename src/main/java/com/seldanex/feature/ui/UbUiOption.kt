/*
 * Common type for every UI option the UI setting block accepts.
 */
package com.seldanex.feature.ui

import com.seldanex.core.block.option.UbOption

interface UbUiOption : UbOption
