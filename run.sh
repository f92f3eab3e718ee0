#!/usr/bin/env bash
# bash run.sh test : installs what the build needs when it is missing, builds, and runs all tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
case "${1:-test}" in
  test) mvn -B -ntp test ;;
  *) echo "usage: bash run.sh test" >&2; exit 2 ;;
esac
