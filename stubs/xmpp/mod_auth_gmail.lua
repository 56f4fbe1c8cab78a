-- Stand-in piece of the GTalk server: a prosody auth provider for Smack 3.2.1 clients, which send
-- the whole "alice@gmail.com" as the SASL user name. Its SASL profile strips "@gmail.com" before the
-- usual nodeprep and checks the password of the registered account; it offers PLAIN only.
local new_sasl = require "util.sasl".new;
local nodeprep = require "util.encodings".stringprep.nodeprep;

local accounts = module:open_store("accounts");
local provider = {};

function provider.test_password(username, password)
	local account = accounts:get(username);
	return account ~= nil and account.password == password or nil;
end

function provider.user_exists(username)
	return accounts:get(username) ~= nil or nil;
end

function provider.create_user(username, password)
	return accounts:set(username, { password = password });
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		nodeprep = function (name) return nodeprep((name:gsub("@gmail%.com$", ""))); end;
		plain_test = function (_, username, password) return provider.test_password(username, password) == true, true; end;
	});
end

module:provides("auth", provider);
