#!/bin/bash
# Builds the stand-in for the device SDK's native libraries: devicesdk.c into libEzviewerPlayer.so, and an empty
# library for each of the other 14 names that PlayerWrapper loads. gcc for this machine (x86 or Arm), JNI headers
# from the JDK ($JAVA_HOME, else the JDK of javac on the PATH).
# usage: build.sh OUTPUT_DIR
set -euo pipefail

out=${1:?usage: build.sh OUTPUT_DIR}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}

mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libEzviewerPlayer.so" "$here/devicesdk.c"
for name in MP4 MP2 mpeg4v2 dspvideomjpeg NDRender NDPlayer Curl mXML RM_Module Discovery CloudSDK NDRtmp NetVMSSDK NetDEVSDK; do
    gcc -shared -fPIC -o "$out/lib$name.so" -x c /dev/null
done
