// Direct messages between players who follow each other; changes are announced on the conversation id.
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  const RECEIPTS = ['sent', 'delivered', 'read'];
  const own = (id, me) => state.conversations.find((c) => c.conversation_id === String(id) && c.members.includes(me.player_id));
  const messagesOf = (c) => state.messages.filter((m) => m.conversation_id === c.conversation_id);
  const name = (id) => (api.player(id) || {}).name || null;

  function messageJson(req, m, me) {
    const quoted = state.messages.find((x) => x.message_id === m.reply_to_id);
    return {
      message_id: m.message_id, body: m.body, mine: m.sender_id === me.player_id, sent_at: m.sent_at, unsent: m.unsent,
      forwarded: m.forwarded, status: m.status, sender_name: name(m.sender_id), sender_avatar: api.absolute(req, (api.player(m.sender_id) || {}).avatar || null),
      reactions: [...new Set(m.reactions.map((r) => r.emoji))].map((emoji) => ({
        emoji, count: m.reactions.filter((r) => r.emoji === emoji).length, mine: m.reactions.some((r) => r.emoji === emoji && r.player_id === me.player_id),
      })),
      reply_to: quoted ? { message_id: quoted.message_id, body: quoted.body, sender_name: name(quoted.sender_id) } : null,
    };
  }

  function mark(c, me, status) {
    const moved = messagesOf(c).filter((m) => m.sender_id !== me.player_id && RECEIPTS.indexOf(m.status) < RECEIPTS.indexOf(status));
    moved.forEach((m) => { m.status = status; });
    if (moved.length) api.announce(c.conversation_id);
  }

  function post(c, me, fields) {
    const m = { message_id: Number(api.newId('')), conversation_id: c.conversation_id, sender_id: me.player_id, sent_at: new Date().toISOString(), unsent: false, reactions: [], forwarded: false, reply_to_id: null, status: 'sent', ...fields };
    state.messages.push(m);
    api.announce(c.conversation_id);
    return m;
  }

  route('GET', '/api/dm/conversations', (req, res) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const threads = state.conversations.filter((c) => c.members.includes(me.player_id)).map((c) => {
      mark(c, me, 'delivered');
      const peer = api.player(c.members.find((id) => id !== me.player_id)) || {};
      const last = messagesOf(c).pop();
      return {
        conversation_id: c.conversation_id, peer_profile_id: peer.player_id, peer_name: peer.name, peer_image_url: api.absolute(req, peer.avatar || null),
        peer_username: peer.username || null, last_message: last ? (last.unsent ? 'Message unsent' : last.body) : null, last_message_at: last ? last.sent_at : null,
        unread_count: messagesOf(c).filter((m) => m.sender_id !== me.player_id && m.status !== 'read').length,
      };
    });
    send(res, 200, { threads: threads.sort((a, b) => String(b.last_message_at).localeCompare(String(a.last_message_at))) });
  });

  route('POST', '/api/dm/conversations', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const peer = api.player(String(body.player_id));
    if (!peer || peer === me) return refuse(res, 404, 'Player not found.');
    const followsMe = state.follows.some((f) => f.follower_id === peer.player_id && f.following_id === me.player_id);
    if (!followsMe) return refuse(res, 403, 'You can message players who follow you back.');
    let c = state.conversations.find((x) => x.members.includes(me.player_id) && x.members.includes(peer.player_id));
    if (!c) state.conversations.push(c = { conversation_id: api.newId(''), members: [me.player_id, peer.player_id] });
    send(res, 200, { conversation_id: c.conversation_id });
  });

  route('GET', '/api/dm/candidates', (req, res) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const players = state.follows.filter((f) => f.follower_id === me.player_id).map((f) => api.player(f.following_id)).filter(Boolean);
    send(res, 200, { players: players.map((p) => api.playerJson(req, p)) });
  });

  function onConversation(method, path, act) {
    route(method, path, (req, res, p, body) => {
      const me = api.requireUser(req, res);
      const c = me && own(p.id, me);
      if (c) act(req, res, c, me, body);
      else if (me) refuse(res, 404, 'Conversation not found.');
    });
  }

  onConversation('GET', '/api/dm/conversations/:id/messages', (req, res, c, me) => {
    mark(c, me, 'read');
    send(res, 200, { messages: messagesOf(c).map((m) => messageJson(req, m, me)) });
  });

  onConversation('POST', '/api/dm/conversations/:id/messages', (req, res, c, me, body) => {
    const replyTo = body.reply_to_id == null ? null : messagesOf(c).find((m) => m.message_id === body.reply_to_id);
    if (!String(body.body || '').trim() || (body.reply_to_id != null && !replyTo)) return refuse(res, 400, 'That message can\'t be sent.');
    if (state.blocks.some((b) => c.members.includes(b.blocker_id) && c.members.includes(b.blocked_id))) return refuse(res, 403, 'You can\'t message this player.');
    send(res, 200, messageJson(req, post(c, me, { body: String(body.body).trim(), reply_to_id: replyTo ? replyTo.message_id : null }), me));
  });

  function onMessage(path, act) {
    route('POST', path, (req, res, p, body) => {
      const me = api.requireUser(req, res);
      const m = me && state.messages.find((x) => x.message_id === Number(p.id) && !x.unsent && own(x.conversation_id, me));
      const result = m ? act(m, me, body, res) : me && refuse(res, 404, 'Message not found.');
      if (result) send(res, 200, messageJson(req, result, me));
    });
  }

  onMessage('/api/dm/messages/:id/reactions', (m, me, body) => {
    const had = m.reactions.some((r) => r.player_id === me.player_id && r.emoji === body.emoji);
    m.reactions = m.reactions.filter((r) => r.player_id !== me.player_id).concat(had ? [] : [{ player_id: me.player_id, emoji: String(body.emoji) }]);
    api.announce(m.conversation_id);
    return m;
  });

  onMessage('/api/dm/messages/:id/unsend', (m, me, body, res) => {
    if (m.sender_id !== me.player_id) return refuse(res, 403, 'You can only unsend your own messages.');
    Object.assign(m, { body: '', unsent: true, reactions: [] });
    api.announce(m.conversation_id);
    return m;
  });

  onMessage('/api/dm/messages/:id/forward', (m, me, body, res) => {
    const target = own(body.conversation_id, me);
    return target ? post(target, me, { body: m.body, forwarded: true }) : refuse(res, 404, 'Conversation not found.');
  });
};
