#!/bin/bash
# Starts the client on Equinox from this laid-out product (plugins/ + configuration/config.ini).
# Needs a display (headless: xvfb-run -a ./run.sh). Extra arguments go to Equinox / E4Application
# (e.g. -console, -clearPersistedState). JAVA_OPTS is passed to the JVM.
# The program restarts itself (logout, restore): the workbench then ends with exit code 23, which the Equinox launcher
# hands on as the JVM exit code, and we start it again.
cd "$(dirname "$0")" || exit 1
HERE=$PWD
# SVNET_HOME/logs (~/sv.net/logs) is where the program expects its log folder (import log of the data import, log file
# of the support form); the product's logging would create it, the console logging here does not.
mkdir -p "$HOME/sv.net/logs"
while :; do
  java ${JAVA_OPTS} -Dosgi.framework="file:$HERE/plugins/org.eclipse.osgi.jar" -jar "$HERE/org.eclipse.equinox.launcher.jar" \
    -install "$HERE" -configuration "$HERE/configuration" -data "$HERE/workspace" \
    -consoleLog -clean "$@"
  rc=$?
  [ "$rc" -eq 23 ] || exit "$rc"
done
