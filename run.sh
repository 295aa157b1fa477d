#!/usr/bin/env bash
# Starts the MIDlet in MicroEmulator's window, its JSR-75 file system rooted at the folder given.
# Settings and lists are kept in record store files under $EMU_HOME (default ~/.minicommander).
set -e
cd "$(dirname "$0")"
root=$(cd "${1:?usage: ./run.sh FOLDER}" && pwd)
home=${EMU_HOME:-$HOME/.minicommander}
mkdir -p "$home/.microemulator"
cat > "$home/.microemulator/config2.xml" <<XML
<config><extensions><extension><className>org.microemu.cldc.file.FileSystem</className><properties><property name="fsRoot" value="$root/"/></properties></extension></extensions></config>
XML
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/cp.txt
exec java -Duser.home="$home" -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryPort="${BT_PORT:-18090}" \
  -cp "target/classes:$(cat target/cp.txt)" org.microemu.app.Main --rms file --quit --logCallLocation false app.core.MiniCommander
