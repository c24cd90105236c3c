// Support chat, one per player; admins answer via /api/support/admin/replies, announced on `support.<player id>`.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.support_messages = [];

  const messageJson = (m) => ({ id: m.id, body: m.body, from_admin: m.from_admin, created_at: m.created_at });

  function add(playerId, fields) {
    const m = { id: Number(api.newId('')), player_id: playerId, created_at: new Date().toISOString(), ...fields };
    state.support_messages.push(m);
    api.announce(`support.${playerId}`);
    return m;
  }

  route('GET', '/api/support/categories', (req, res) => {
    if (!api.requireUser(req, res)) return;
    send(res, 200, { categories: state.support_categories });
  });

  route('GET', '/api/support/messages', (req, res) => {
    const me = api.requireUser(req, res);
    if (me) send(res, 200, { messages: state.support_messages.filter((m) => m.player_id === me.player_id).map(messageJson) });
  });

  route('POST', '/api/support/messages', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const text = String(body.body || '').trim();
    if (!state.support_categories.some((c) => c.id === Number(body.category_id))) return refuse(res, 400, 'Pick a topic first.');
    if (!text) return refuse(res, 400, 'Write a message first.');
    send(res, 200, messageJson(add(me.player_id, { body: text, from_admin: false, category_id: Number(body.category_id) })));
  });

  route('POST', '/api/support/admin/replies', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    if (!me.admin) return refuse(res, 403, 'Only support staff can reply.');
    const text = String(body.body || '').trim();
    if (!state.support_messages.some((m) => m.player_id === body.player_id)) return refuse(res, 404, 'No support conversation with that player.');
    if (!text) return refuse(res, 400, 'Write a reply first.');
    send(res, 200, messageJson(add(body.player_id, { body: text, from_admin: true })));
  });
};
