#!/bin/bash
# Starts the stand-in for the app's servers (BackendServer.java: API, media and cross-promotion
# ads on 127.0.0.1:80 and :443). Idempotent: compiles, makes the certificate once, and starts the
# server unless one already answers. Everything it makes goes to stubs/backend/run/.
set -e
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
mkdir -p "$RUN/classes"
# one start at a time (parallel builds call this script)
exec 9>"$RUN/start.lock"
command -v flock >/dev/null && flock 9

answers() {
    if command -v curl >/dev/null; then
        curl -s -o /dev/null --max-time 2 --resolve api.videoapp.example:443:127.0.0.1 \
            --cacert "$RUN/server.pem" https://api.videoapp.example/VideoToBoomApp/player.php
    else
        (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /VideoToBoomApp/player.php HTTP/1.0\r\n\r\n' >&3 \
            && head -1 <&3 | grep -q ' 200') 2>/dev/null
    fi
}

if [ ! -f "$RUN/server.jks" ] || [ ! -f "$RUN/truststore.jks" ]; then
    rm -f "$RUN/server.jks" "$RUN/truststore.jks" "$RUN/server.pem"
    SAN=$(grep -v '^#' "$DIR/hosts" | awk 'NF>1 && $2!="localhost" {print "dns:"$2}' | paste -sd, -)
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.videoapp.example" -ext "SAN=$SAN" \
        -keystore "$RUN/server.jks" -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -rfc -alias server -keystore "$RUN/server.jks" -storepass changeit -file "$RUN/server.pem" >/dev/null 2>&1
    keytool -importcert -noprompt -alias backend-standin -file "$RUN/server.pem" \
        -keystore "$RUN/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
fi

STALE=no
if [ ! -f "$RUN/classes/BackendServer.class" ] || [ "$DIR/BackendServer.java" -nt "$RUN/classes/BackendServer.class" ]; then
    STALE=yes
fi
if answers; then
    # a server of ours built from an older source is replaced; anything else that answers is kept
    if [ "$STALE" = no ] || ! grep -q BackendServer "/proc/$(cat "$RUN/server.pid" 2>/dev/null)/cmdline" 2>/dev/null; then
        echo "backend stand-in already running"
        exit 0
    fi
fi

if [ "$STALE" = yes ]; then
    javac -nowarn -d "$RUN/classes" "$DIR/BackendServer.java"
fi

# a server of ours that no longer answers (or is out of date) is ended first
if [ -f "$RUN/server.pid" ] && grep -q BackendServer "/proc/$(cat "$RUN/server.pid")/cmdline" 2>/dev/null; then
    OLD="$(cat "$RUN/server.pid")"
    kill "$OLD" 2>/dev/null || true
    for i in $(seq 1 25); do kill -0 "$OLD" 2>/dev/null || break; sleep 0.2; done
fi
nohup java -Djava.awt.headless=true -cp "$RUN/classes" BackendServer "$RUN" >>"$RUN/server.log" 2>&1 </dev/null 9>&- &
echo $! >"$RUN/server.pid"

for i in $(seq 1 100); do
    if answers; then
        echo "backend stand-in started (pid $(cat "$RUN/server.pid"), log $RUN/server.log)"
        exit 0
    fi
    if ! kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null; then break; fi
    sleep 0.2
done
echo "backend stand-in did not start; see $RUN/server.log" >&2
tail -n 20 "$RUN/server.log" >&2
exit 1
