#!/bin/bash
# Starts the client on Equinox from this laid-out product (plugins/ + configuration/config.ini).
# Needs a display (headless: xvfb-run -a ./run.sh). Extra arguments go to Equinox / E4Application
# (e.g. -console, -clearPersistedState). JAVA_OPTS is passed to the JVM.
# The program restarts itself (logout, restore): the workbench then ends with exit code 23, and we start it again.
cd "$(dirname "$0")" || exit 1
HERE=$PWD
while :; do
  java ${JAVA_OPTS} -Dosgi.noShutdown=false -jar "$HERE/plugins/org.eclipse.osgi.jar" \
    -install "$HERE" -configuration "$HERE/configuration" -data "$HERE/workspace" \
    -consoleLog -clean "$@"
  rc=$?
  [ "$rc" -eq 23 ] || exit "$rc"
done
