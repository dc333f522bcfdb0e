#!/bin/bash
# Copies src/main/java to target/src-main, less the first-commit files not yet in the build
# (build/not-built.txt), those left out for good (build/left-out.txt, named in the README) and new
# classes that wait for first-commit files still outside the build (build/pending.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
command -v rsync >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq rsync >/dev/null; }
mkdir -p target/src-main
sed -e 's/[[:space:]]*#.*//' -e '/^$/d' -e 's|^|/|' build/not-built.txt build/left-out.txt build/pending.txt > target/excluded.txt
rsync -a --delete --delete-excluded --exclude-from=target/excluded.txt src/main/java/ target/src-main/
