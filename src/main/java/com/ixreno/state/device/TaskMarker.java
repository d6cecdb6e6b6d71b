/*
 * Declares an empty package-private interface that has no members.
 */
package com.ixreno.state.device;

interface TaskMarker {
}
