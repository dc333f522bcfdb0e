#!/bin/bash
# Copies src/main/java to target/src-main and stubs/ to target/src-stubs, less the first-commit files
# not yet in the build (build/not-built.txt), those left out for good (build/left-out.txt, named in
# the README) and new files that wait for first-commit files still outside the build
# (build/pending.txt, paths from the project root).
set -euo pipefail
cd "$(dirname "$0")/.."
command -v rsync >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq rsync >/dev/null; }
mkdir -p target/src-main target/src-stubs stubs
list() { sed -e 's/[[:space:]]*#.*//' -e '/^$/d' "$@"; }
{ list build/not-built.txt build/left-out.txt; list build/pending.txt | sed -n 's|^src/main/java/||p'; } | sed 's|^|/|' > target/excluded-main.txt
{ echo /servers/; echo /native/; list build/pending.txt | sed -n 's|^stubs/|/|p'; } > target/excluded-stubs.txt # servers/: test sources; native/: C
rsync -a --delete --delete-excluded --exclude-from=target/excluded-main.txt src/main/java/ target/src-main/
rsync -a --delete --delete-excluded --exclude-from=target/excluded-stubs.txt stubs/ target/src-stubs/
