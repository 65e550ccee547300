/*
 * Empty marker type implemented by use-case inputs; None is one.
 */
package com.seldanex.core.usecase

interface UsecaseParam
