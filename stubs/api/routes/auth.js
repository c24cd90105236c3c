// Sign-in (phone one-time code, Google id token), sessions, the own account, push devices.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse, log } = api;
  const codes = new Map(); // phone -> the code last "sent"
  state.devices = [];

  function findOrCreate(field, value) {
    let p = state.players.find((x) => x[field] === value);
    if (!p) {
      p = { player_id: api.newId('p'), name: '', username: null, avatar: null, bio: '', [field]: value };
      state.players.push(p);
    }
    return p;
  }

  route('POST', '/api/auth/otp/request', (req, res, _, body) => {
    const phone = String(body.phone || '').replace(/\s/g, '');
    if (!/^\+?\d{10,13}$/.test(phone)) return refuse(res, 400, 'Enter a valid phone number.');
    const code = String(Math.floor(100000 + Math.random() * 900000));
    codes.set(phone, code);
    log(`OTP for ${phone}: ${code}`); // the "SMS": a user or a test reads it here
    send(res, 200, { sent: true });
  });

  route('POST', '/api/auth/otp/verify', (req, res, _, body) => {
    const phone = String(body.phone || '').replace(/\s/g, '');
    if (!codes.has(phone) || codes.get(phone) !== String(body.code || '')) {
      return refuse(res, 401, 'That code is not right. Check the SMS and try again.');
    }
    codes.delete(phone);
    const p = findOrCreate('phone', phone);
    send(res, 200, { token: api.startSession(p), player_id: p.player_id });
  });

  route('POST', '/api/auth/google', (req, res, _, body) => {
    const m = /^google:(.+@.+)$/.exec(String(body.id_token || ''));
    if (!m) return refuse(res, 401, 'Google sign-in failed.');
    const p = findOrCreate('email', m[1]);
    send(res, 200, { token: api.startSession(p), player_id: p.player_id });
  });

  route('POST', '/api/auth/logout', (req, res) => {
    const token = (/^Bearer (.+)$/.exec(req.headers.authorization || '') || [])[1];
    api.endSession(token);
    send(res, 200, {});
  });

  route('GET', '/api/me', (req, res) => {
    const me = api.requireUser(req, res);
    if (me) send(res, 200, api.playerJson(req, me));
  });

  route('PUT', '/api/me', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const name = String(body.name || '').trim(), given = body.username != null; // no username: keep the current one
    const username = given ? String(body.username).trim().toLowerCase() : me.username;
    if (!name || (given && !/^[a-z0-9_.]{3,20}$/.test(username))) return refuse(res, 400, 'Enter your name and a username of 3 to 20 letters or digits.');
    if (given && state.players.some((x) => x !== me && x.username === username)) return refuse(res, 409, 'That username is taken.');
    Object.assign(me, { name, username, bio: String(body.bio || '').trim() });
    send(res, 200, api.playerJson(req, me));
  });

  route('GET', '/api/me/profile-status', (req, res) => {
    const me = api.requireUser(req, res);
    if (me) send(res, 200, { complete: Boolean(me.name && me.username) });
  });

  route('POST', '/api/me/delete', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    state.players.splice(state.players.indexOf(me), 1);
    api.endSessions(me.player_id);
    log(`deleted ${me.player_id}: ${body.reason}`);
    send(res, 200, { deleted: true });
  });

  route('POST', '/api/devices', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    if (!body.fcm_token) return refuse(res, 400, 'No device token.');
    state.devices = state.devices.filter((d) => d.fcm_token !== body.fcm_token);
    state.devices.push({ player_id: me.player_id, fcm_token: body.fcm_token, platform: body.platform || 'android' });
    log(`device ${body.fcm_token} registered for ${me.player_id}`);
    send(res, 200, { registered: true });
  });
};
