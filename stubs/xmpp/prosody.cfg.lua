-- Config of the stand-in XMPP server for GTalk mode (Debian's prosody, started by start.sh, which
-- puts this file, the auth plugin, the data and the log in a run folder of its own: @RUN@).
data_path = "@RUN@/data"
certificates = "@RUN@"
plugin_paths = { "@RUN@" }
log = { info = "@RUN@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster", "saslauth", "disco", "presence", "message" }
modules_disabled = { "tls", "s2s", "offline", "c2s_csi", "carbons", "pep", "vcard", "private", "blocklist" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "gmail"
storage = "internal"

VirtualHost "gmail.com"
