#!/bin/bash
# Starts the server stand-in (stubs/server) on a free localhost port, then the program pointed at it (https.host and the
# stand-in's trust store), and stops the stand-in when the program ends. Needs a display (headless: xvfb-run -a ./start.sh).
# SVNET_STUB_DIR (default: $HOME/.svnet-stub) keeps the stand-in's certificate and trust store.
cd "$(dirname "$0")" || exit 1
HERE=$PWD
STUB_DIR=${SVNET_STUB_DIR:-$HOME/.svnet-stub}
mkdir -p "$STUB_DIR" && rm -f "$STUB_DIR/server.properties"
java -Dsvnet.stub.dir="$STUB_DIR" -cp "$HERE/server/lib/*" de.privatra.svnet.stub.server.StubServer > "$STUB_DIR/server.log" 2>&1 &
STUB=$!
trap 'kill $STUB 2>/dev/null' EXIT
for _ in $(seq 1 60); do [ -s "$STUB_DIR/server.properties" ] && break; sleep 1; done
prop() { sed -n "s/^$1=//p" "$STUB_DIR/server.properties" | sed 's/\\:/:/g'; }
# UpdateHandler.Repo: the update site the update check asks, here the empty p2 repository update-site/ (no update).
export JAVA_OPTS="$JAVA_OPTS -DUpdateHandler.Repo=file:$HERE/update-site -Dhttps.host=$(prop https.host) -Dhttp.host=$(prop https.host) -Djavax.net.ssl.trustStore=$(prop javax.net.ssl.trustStore) \
 -Djavax.net.ssl.trustStorePassword=$(prop javax.net.ssl.trustStorePassword) -Djavax.net.ssl.trustStoreType=$(prop javax.net.ssl.trustStoreType)"
# WebKitGTK drew form pages blank at times under Xvfb; without compositing and the DMA-BUF renderer it draws them.
export WEBKIT_DISABLE_COMPOSITING_MODE=1 WEBKIT_DISABLE_DMABUF_RENDERER=1
"$HERE/run.sh" "$@"
