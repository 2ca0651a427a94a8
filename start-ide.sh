#!/bin/sh
# Starts the Eclipse IDE with this plug-in on the workspace folder given as the first argument,
# from the OSGi installation that `./mvnw verify` leaves under target/work.
set -e
data=$(realpath -m "${1:?usage: start-ide.sh WORKSPACE_FOLDER}")
cd "$(dirname "$0")"
ini=target/work/configuration/config.ini
framework=$(sed -n 's/^osgi.framework=//p' $ini | sed 's/\\:/:/')
launcher=$(grep -o '/[^,]*/org.eclipse.equinox.launcher-[^,@]*\.jar' $ini | head -1)
exec "${JAVA_HOME:-/usr}/bin/java" -Dosgi.framework="$framework" -jar "$launcher" \
	-configuration target/work/configuration -application org.eclipse.ui.ide.workbench \
	-data "$data" -consoleLog -nosplash
