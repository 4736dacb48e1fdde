/*
 * Names three cast device states: searching, connecting and connected.
 */
package com.solrelor.live.viewmodel

enum class CastDeviceState {
    SEARCHING,
    CONNECTING,
    CONNECTED;
}
