package com.cybezo.comments.media;

/**
 * A thread that plays a voice file; VoicePlayPresenter interrupts one that still runs when another
 * file is ready.
 */
class VoicePlayTask extends Thread {
}
