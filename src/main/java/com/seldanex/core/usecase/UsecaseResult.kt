/*
 * Empty marker type for the values a use case hands back.
 */
package com.seldanex.core.usecase

interface UsecaseResult
