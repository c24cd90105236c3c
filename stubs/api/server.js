// Stand-in for the Pelnenix backend: in-memory state seeded from seed/*.json, the app's HTTP JSON API
// (refusals: non-2xx with {"error": text}); routes/ holds the endpoints. Usage: node server.js [port] [log file]
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const crypto = require('crypto');

const port = Number(process.argv[2] || 8787);
const logFile = process.argv[3]; // tests read sent codes there
const state = {};
for (const file of fs.readdirSync(path.join(__dirname, 'seed')).sort()) {
  const name = file.split('.')[0];
  if (file.endsWith('.json')) state[name] = (state[name] || []).concat(JSON.parse(fs.readFileSync(path.join(__dirname, 'seed', file), 'utf8')));
}
const sessions = new Map(); // token -> player_id
let nextId = 1000;

function log(line) {
  console.log(`[stub-api] ${line}`);
  if (logFile) fs.appendFileSync(logFile, `${new Date().toISOString()} ${line}\n`);
}

function crc32(buf) {
  let c, crc = 0xffffffff;
  for (const b of buf) {
    c = (crc ^ b) & 0xff;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    crc = (crc >>> 8) ^ c;
  }
  return (crc ^ 0xffffffff) >>> 0;
}
function chunk(type, data) {
  const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
  const crc = Buffer.alloc(4); crc.writeUInt32BE(crc32(Buffer.concat([Buffer.from(type), data])));
  return Buffer.concat([len, Buffer.from(type), data, crc]);
}
function solidPng(name, size = 64) {
  let h = 0;
  for (const ch of name) h = (h * 31 + ch.charCodeAt(0)) >>> 0;
  const rgb = [60 + (h & 0x7f), 60 + ((h >> 8) & 0x7f), 60 + ((h >> 16) & 0x7f)];
  const row = Buffer.alloc(1 + size * 3);
  for (let x = 0; x < size; x++) row.set(rgb, 1 + x * 3);
  const raw = Buffer.concat(Array(size).fill(row));
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0); ihdr.writeUInt32BE(size, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

const routes = [];
function route(method, pattern, handler) {
  routes.push({ method, regex: new RegExp('^' + pattern.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$'), handler });
}
function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}
function refuse(res, status, message) {
  send(res, status, { error: message });
}
function absolute(req, value) {
  return typeof value === 'string' && /^\/(img|uploads)\//.test(value) ? `http://${req.headers.host}${value}` : value;
}
function newId(prefix) {
  nextId += 1;
  return `${prefix}${nextId}`;
}

function player(id) {
  return state.players.find((p) => p.player_id === id) || null;
}
function user(req) {
  const m = /^Bearer (.+)$/.exec(req.headers.authorization || '');
  return m && sessions.has(m[1]) ? player(sessions.get(m[1])) : null;
}
function requireUser(req, res) {
  const me = user(req);
  if (!me) refuse(res, 401, 'Please sign in again.');
  return me;
}
function startSession(p) {
  const token = crypto.randomBytes(24).toString('hex');
  sessions.set(token, p.player_id);
  return token;
}
function endSession(token) {
  sessions.delete(token);
}
function endSessions(playerId) {
  for (const [token, id] of sessions) if (id === playerId) sessions.delete(token);
}
function playerJson(req, p) {
  return { player_id: p.player_id, name: p.name, username: p.username || null, avatar: absolute(req, p.avatar || null), bio: p.bio || '' };
}

const listeners = new Set();
route('GET', '/api/realtime/stream', (req, res) => {
  res.writeHead(200, { 'Content-Type': 'text/event-stream', 'Cache-Control': 'no-cache', Connection: 'keep-alive' });
  res.write(': connected\n\n');
  listeners.add(res);
  res.on('close', () => listeners.delete(res));
});
function announce(topic, data = {}) {
  const line = `data: ${JSON.stringify({ topic, ...data })}\n\n`;
  for (const res of listeners) res.write(line);
}

route('GET', '/img/:name', (req, res, p) => {
  res.writeHead(200, { 'Content-Type': 'image/png' });
  res.end(solidPng(p.name));
});

route('GET', '/api/login-posters', (req, res) => {
  send(res, 200, state.posters.map((poster) => ({ ...poster, image: absolute(req, poster.image) })));
});

const api = { state, route, send, refuse, absolute, newId, log, player, user, requireUser, startSession, endSession, endSessions, playerJson, announce };
for (const file of fs.readdirSync(path.join(__dirname, 'routes')).sort()) {
  if (file.endsWith('.js')) require(path.join(__dirname, 'routes', file))(api);
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, `http://${req.headers.host || 'localhost'}`);
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const raw = Buffer.concat(chunks);
    for (const r of routes) {
      const m = r.method === req.method && url.pathname.match(r.regex);
      if (!m) continue;
      let body = {};
      const json = (req.headers['content-type'] || '').startsWith('application/json');
      try { body = json && raw.length ? JSON.parse(raw.toString('utf8')) : raw; } catch (e) { return refuse(res, 400, 'Bad JSON.'); }
      try {
        return r.handler(req, res, m.groups || {}, body, url.searchParams);
      } catch (e) {
        log(`error ${req.method} ${url.pathname}: ${e.stack}`);
        return refuse(res, 500, 'Server error.');
      }
    }
    refuse(res, 404, 'Not found.');
  });
});
server.listen(port, () => log(`listening on port ${port}`));
