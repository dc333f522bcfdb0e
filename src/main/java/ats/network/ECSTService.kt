package ats.network

/**
 * The eCST (extended consent signal) API. The SDK version here sends nothing through it yet; the
 * client creates it with the other services.
 */
interface ECSTService
