/*
 * The states a PuzzleHeader moves through; finish() sets Finished.
 */
package com.caltavex.android.apps.model;

/**
 * Sent to the server lower-cased (MbsClient.UpdateItemState).
 */
public enum PuzzleState {
    New,
    Playing,
    Finished
}
