/*
 * Two controller kinds, RN and ONBOARDING, as enum constants.
 */
package com.bralanor.coregame.common.communication.nativecomm

enum class NativeControllerType {
    RN,
    ONBOARDING
}
