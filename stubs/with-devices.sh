#!/bin/sh
# Stand-in for the display and the sound card that a machine without them lacks: starts Xvfb
# when there is no display and a PulseAudio null sink when there is no sound server (Java Sound
# reaches it as ALSA's "default" device), runs the command given, then stops what it started.
# Debian packages: xvfb libgl1-mesa-dri pulseaudio libasound2-plugins.
started=""
trap 'kill $started 2>/dev/null' EXIT
if [ -z "$DISPLAY" ]; then
	n=99
	while [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
	Xvfb :$n -screen 0 1024x768x24 -nolisten tcp >/dev/null 2>&1 &
	started="$started $!"
	export DISPLAY=:$n
	for i in $(seq 100); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
fi
if ! pactl info >/dev/null 2>&1; then
	pulseaudio -n --daemonize=no --exit-idle-time=-1 --load=module-native-protocol-unix \
		--load=module-null-sink >/dev/null 2>&1 &
	started="$started $!"
	for i in $(seq 100); do pactl info >/dev/null 2>&1 && break; sleep 0.1; done
fi
"$@"
