#!/bin/bash
# Builds the stand-ins for the native libraries that the older generation's SearchIndex loads with
# System.loadLibrary (stubs/native/: libmw from mw.c, the others from standin.c) into target/native/.
# Usage: bash build/native.sh [JDK home]   (default: $JAVA_HOME, else the JDK of javac on the PATH)
set -euo pipefail
cd "$(dirname "$0")/.."
JDK=${1:-${JAVA_HOME:-}}
if [ -z "$JDK" ] || [ ! -f "$JDK/include/jni.h" ]; then
  JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
command -v gcc >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq gcc libc6-dev >/dev/null; }
OUT=target/native
mkdir -p "$OUT"
CFLAGS=(-shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux")
gcc "${CFLAGS[@]}" -o "$OUT/libmw.so" stubs/native/mw.c -pthread
for name in pcre xglib sigc++ glibmm sqlite3 boost; do
  gcc "${CFLAGS[@]}" -DSTANDIN_NAME="\"$name\"" -o "$OUT/lib$name.so" stubs/native/standin.c
done
