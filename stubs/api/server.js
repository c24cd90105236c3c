// Stand-in for the Pelnenix backend, which cannot be had here: a small working replacement that
// keeps its state in memory, seeded from seed.json, and answers the app's HTTP JSON API.
// Node's own http module only. Usage: node stubs/api/server.js [port]  (default 8787).
// Image URLs point at this server itself (/img/<name>.png, plain placeholder pictures).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const port = Number(process.argv[2] || process.env.PELNENIX_API_PORT || 8787);
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const state = JSON.parse(JSON.stringify(seed));

function log(line) {
  console.log(`[stub-api] ${line}`);
}

// ---- placeholder pictures: one solid colour each, picked from the name ----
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

// ---- plumbing ----
const routes = [];
function route(method, pattern, handler) {
  routes.push({ method, regex: new RegExp('^' + pattern.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$'), handler });
}
function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}
/** Turns the seed's own image paths (/img/...) into URLs of this server. */
function absolute(req, value) {
  return typeof value === 'string' && value.startsWith('/img/') ? `http://${req.headers.host}${value}` : value;
}

route('GET', '/img/:name', (req, res, p) => {
  res.writeHead(200, { 'Content-Type': 'image/png' });
  res.end(solidPng(p.name));
});

route('GET', '/api/login-posters', (req, res) => {
  send(res, 200, state.loginPosters.map((poster) => ({ ...poster, image: absolute(req, poster.image) })));
});

const server = http.createServer((req, res) => {
  const url = new URL(req.url, `http://${req.headers.host || 'localhost'}`);
  let raw = '';
  req.on('data', (c) => { raw += c; });
  req.on('end', () => {
    for (const r of routes) {
      const m = r.method === req.method && url.pathname.match(r.regex);
      if (!m) continue;
      let body = {};
      try { body = raw ? JSON.parse(raw) : {}; } catch (e) { return send(res, 400, { message: 'Bad JSON.' }); }
      try {
        return r.handler(req, res, m.groups || {}, body, url.searchParams);
      } catch (e) {
        log(`error ${req.method} ${url.pathname}: ${e.stack}`);
        return send(res, 500, { message: 'Server error.' });
      }
    }
    send(res, 404, { message: 'Not found.' });
  });
});
server.listen(port, () => log(`listening on port ${port}`));
