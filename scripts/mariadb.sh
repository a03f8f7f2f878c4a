#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it on localhost, and creates
# the database (utf8mb4) and the user that the settings name (defaults of FastWebStart); the user
# may also create bratalin_test, which the tests empty at their start.
set -e
export PATH="$PATH:/usr/sbin:/sbin"
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
fi
mariadb -e "create database if not exists bratalin character set utf8mb4;
  create user if not exists 'bratalin'@'localhost' identified by 'bratalin';
  grant all on bratalin.* to 'bratalin'@'localhost';
  grant all on bratalin_test.* to 'bratalin'@'localhost';"
