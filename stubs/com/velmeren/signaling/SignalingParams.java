// Stand-in for the room SDK's signalling settings base: each connection kind extends it with its own.
package com.velmeren.signaling;

public class SignalingParams {
}
