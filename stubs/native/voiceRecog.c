/* Stand-in for libvoiceRecog.so, which VoiceHelper loads: the voice.encoder stand-ins in stubs/sdk need no native code. */
