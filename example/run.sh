#!/usr/bin/env bash
# Builds, starts the bank stand-ins (front machine on 19026, SFTP on 19022) on loopback with a data
# folder, runs the example host against them and stops the stand-ins.
# Arguments, all optional: settings file, account, day (yyyy-MM-dd), data folder.
set -euo pipefail
cd "$(dirname "$0")/.."
settings=${1:-example/bank-login.properties}
account=${2:-9100001234567890}
day=${3:-2026-12-01}
data=${4:-example/data}

mvn -B -ntp -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"
java -cp "$classpath" bank.FrontMachine 19026 "$data" 19022 psbc psbc &
bank=$!
trap 'kill $bank' EXIT
for _ in $(seq 100); do
    (echo >/dev/tcp/127.0.0.1/19022) 2>/dev/null && break
    sleep 0.2
done
java -cp "$classpath" example.ReceiptHost "$settings" "$account" "$day"
