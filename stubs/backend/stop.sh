#!/bin/bash
# Stops the backend stand-in started by start.sh (the process in stubs/backend/run/server.pid).
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PID_FILE="$DIR/run/server.pid"
if [ -f "$PID_FILE" ]; then
    PID="$(cat "$PID_FILE")"
    if grep -q BackendServer "/proc/$PID/cmdline" 2>/dev/null; then
        kill "$PID"
        for i in $(seq 1 25); do kill -0 "$PID" 2>/dev/null || break; sleep 0.2; done
        echo "backend stand-in stopped"
    fi
    rm -f "$PID_FILE"
fi
