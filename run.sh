#!/usr/bin/env bash
# bash run.sh test  : installs what the build needs when it is missing, builds, and runs all tests.
# bash run.sh start : the same install and build, then starts MainActivity in Robolectric against the backend
#                     replacement and saves a screenshot to target/screenshots/main.png.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
case "${1:-test}" in
  test) mvn -B -ntp test ;;
  start) mvn -B -ntp -q test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false && echo "screenshot: target/screenshots/main.png" ;;
  *) echo "usage: bash run.sh test|start" >&2; exit 2 ;;
esac
