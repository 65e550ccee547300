/*
 * Marker parameter for use cases that take no input arguments.
 */
package com.seldanex.core.usecase

class None : UsecaseParam
