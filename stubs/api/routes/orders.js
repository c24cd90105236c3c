// Backend stand-in: orders held until paid (state.orders); a signed checkout confirms one, else it is released.
'use strict';
const crypto = require('crypto');
module.exports = (api) => {
  const { state, route, send, refuse, log } = api;
  state.orders = state.orders || [];
  // Gateway secret: a paid checkout signs "<order_id>|<payment_id>|<amount_paise>" (HMAC-SHA256); logged for the tests.
  const secret = crypto.randomBytes(16).toString('hex');
  log(`payment secret: ${secret}`);

  function heldOrder(req, res, id) {
    const me = api.requireUser(req, res);
    const o = me && state.orders.find((x) => x.order_id === id && x.player_id === me.player_id && x.status === 'held');
    if (me && !o) refuse(res, 409, 'This order is not waiting for payment.');
    return o;
  }

  route('GET', '/api/orders', (req, res) => {
    const me = api.requireUser(req, res);
    if (me) send(res, 200, state.orders.filter((o) => o.player_id === me.player_id));
  });

  route('POST', '/api/orders/:id/confirm', (req, res, p, body) => {
    const o = heldOrder(req, res, p.id);
    if (!o) return;
    const expected = crypto.createHmac('sha256', secret).update(`${o.order_id}|${body.payment_id}|${o.amount_paise}`).digest('hex');
    if (!body.payment_id || body.signature !== expected) return refuse(res, 400, 'Payment could not be verified.');
    o.payment_id = body.payment_id;
    send(res, 200, module.exports.confirm(api, o));
  });

  route('POST', '/api/orders/:id/release', (req, res, p) => {
    const o = heldOrder(req, res, p.id);
    if (!o) return;
    o.status = 'released';
    if (o.release) o.release();
    log(`order ${o.order_id} released`);
    api.announce(o.topic, { order_id: o.order_id });
    send(res, 200, { released: true });
  });
};

module.exports.confirm = (api, o) => {
  o.status = 'confirmed';
  o.ticket_code = crypto.randomBytes(4).toString('hex').toUpperCase();
  api.log(`order ${o.order_id} confirmed: ${o.ticket_code}`);
  api.announce(o.topic, { order_id: o.order_id });
  return { ...o.reply, status: 'confirmed', ticket_code: o.ticket_code };
};
