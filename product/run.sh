#!/bin/bash
# Starts the client on Equinox from this laid-out product (plugins/ + configuration/config.ini).
# Needs a display (headless: xvfb-run -a ./run.sh). Extra arguments go to Equinox / E4Application
# (e.g. -console, -clearPersistedState). JAVA_OPTS is passed to the JVM.
# The program restarts itself (logout, restore): the workbench then ends with exit code 23, which the Equinox launcher
# hands on as the JVM exit code, and we start it again.
cd "$(dirname "$0")" || exit 1
HERE=$PWD
# SVNET_HOME/logs (sv.net/logs under the JVM's user.home, which JAVA_OPTS may set) is where the program expects its log
# folder: import log of the data import, and svnet.log, the program's log, which the support form attaches: what the
# program logs goes to the console and also into that file (new at each start, kept across restarts).
SVNET_HOME="$(java ${JAVA_OPTS} -XshowSettings:properties -version 2>&1 | sed -n 's/^ *user\.home = //p')/sv.net"
mkdir -p "$SVNET_HOME/logs"
exec > >(tee "$SVNET_HOME/logs/svnet.log") 2>&1
while :; do
  java ${JAVA_OPTS} -Dosgi.framework="file:$HERE/plugins/org.eclipse.osgi.jar" -jar "$HERE/org.eclipse.equinox.launcher.jar" \
    -install "$HERE" -configuration "$HERE/configuration" -data "$HERE/workspace" \
    -consoleLog -clean "$@"
  rc=$?
  [ "$rc" -eq 23 ] || exit "$rc"
done
