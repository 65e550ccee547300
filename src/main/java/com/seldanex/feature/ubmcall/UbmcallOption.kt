/*
 * Marker interface that places the ubmcall options under UbOption without adding members.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.block.option.UbOption

interface UbmcallOption: UbOption {}
